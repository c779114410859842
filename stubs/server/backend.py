#!/usr/bin/env python3
"""Stand-in back end. It stands in for the servers the app and its SDK talk to, which do not exist here:
  - the app's API   http://www.app.example/index.php?c=..&m=..  (form params; replies {code: 1 ok, msg, data}),
    its agreement, product and web pages (/page/...) and banner/product images (/img/<name>.png),
  - the loan SDK's API  http://sdk.app.example/juziAuth/...  (JSON body; replies {code: 200 ok, message, data}
    or {result, errorCode, msg}) and its web pages (webapp/...),
  - the object store  http://oss.app.example/<userId>/<fileName>  (PUT stores, GET returns).
Its card OCR hands the card image to tesseract (Debian's tesseract-ocr, tesseract-ocr-chi-sim) and reads the fields by
the card's printed labels.
It is the HTTP proxy the app is pointed at (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=8866), so requests arrive
with absolute URLs; plain requests are routed by their Host header. State is in memory; the catalogue is data.json.
SMS codes are printed on the console. Run: python3 stubs/server/backend.py [port]   (default 8866)
"""
import base64, datetime, hashlib, json, os, re, secrets, struct, subprocess, sys, tempfile, threading, time, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
S, HOME = DATA['switches'], DATA['home']
PRODUCTS = {p['id']: p for p in DATA['products']}
APP, SDK, OSS = 'www.app.example', 'sdk.app.example', 'oss.app.example'
BASE = 'http://' + APP
STEPS = ['authIdentityDetail', 'authCompanyDetail', 'authLinkDetail', 'authFaceDetail']
PNG_SIG = b'\x89PNG\r\n\x1a\n'
LOCK = threading.Lock()
users, tokens, sms = {}, {}, {}       # phone -> user; app token -> phone; phone -> (code, sent at)
hits = {}                            # product id -> detail pages opened
sdk_tokens, sdk_users, biz = {}, {}, {}  # SDK token -> userId; userId -> SDK user; face bizToken -> userId
store = {}                           # object-store path -> (content type, bytes)


def img(name): return '%s/img/%s.png' % (BASE, name)
def page(name): return '%s/page/%s.html' % (BASE, name)


def png(name, w=120, h=60):
    """A solid-colour PNG; the colour comes from the name."""
    def chunk(t, d): return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    row = b'\0' + hashlib.md5(name.encode()).digest()[:3] * w
    return PNG_SIG + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0)) + chunk(b'IDAT', zlib.compress(row * h)) + chunk(b'IEND', b'')


def html(title, text):
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head>'
            '<body><h1>%s</h1><p>%s</p></body></html>' % (title, title, text)).encode()


def birth(n):
    """Birth date of a well-formed 18-character ID number (17 digits, check digit or X), else None."""
    n = (n or '').upper()
    if not re.fullmatch(r'\d{17}[\dX]', n):
        return None
    w = [7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2]
    if '10X98765432'[sum(int(c) * k for c, k in zip(n, w)) % 11] != n[17]:
        return None
    try:
        return datetime.date(int(n[6:10]), int(n[10:12]), int(n[12:14]))
    except ValueError:
        return None


def phone_ok(p): return bool(re.fullmatch(r'1[3-9]\d{9}', p or ''))


# ---- the app's API: params p (form fields and query), headers h -----------------------------------------------
def ok(data=None, msg='成功'): return {'code': 1, 'msg': msg, 'data': data}
def no(msg, code=0): return {'code': code, 'msg': msg, 'data': None}
def user(h): return users.get(tokens.get(h.get('token', '')))
def mb(x): return {'id': x['id'], 'image_url': img(x['image'])}


def product(p):
    return {'id': p['id'], 'title': p['title'], 'edufanwei': p['edufanwei'], 'lilu': p['lilu'],
            'dqfksl': p['dqfksl'] + hits.get(p['id'], 0), 'thumb': img(p['thumb'])}


def login(phone):
    users.setdefault(phone, {'phone': phone, 'hmd': '2', 'name': '', 'sfz': '', 'seen': set()})
    t = secrets.token_hex(16)
    tokens[t] = phone
    return t


def send_msg(p, h):
    phone = p.get('phone', '')
    if not phone_ok(phone):
        return no('手机号格式不正确')
    last = sms.get(phone)
    if last and time.time() - last[1] < 60:
        return no('验证码已发送，请%d秒后再试' % (60 - int(time.time() - last[1])))
    code = '%06d' % secrets.randbelow(10 ** 6)
    sms[phone] = (code, time.time())
    print('[SMS] %s: %s' % (phone, code), flush=True)
    return ok(None, '验证码已发送')


def login_auth(p, h):
    phone, s = p.get('phone', ''), sms.get(p.get('phone', ''))
    if not s or s[0] != p.get('verify_code') or time.time() - s[1] > 600:
        return no('验证码错误或已失效')
    del sms[phone]  # a code is good for one login
    return ok({'token': login(phone)}, '登录成功')


def login_auth_sy(p, h):
    """The one-tap sign-in stand-in's token is URL-safe base64 (no padding) of 'sy:' + phone."""
    t = p.get('token', '')
    try:
        text = base64.urlsafe_b64decode(t + '=' * (-len(t) % 4)).decode('ascii')
    except ValueError:
        text = ''
    if not text.startswith('sy:') or not phone_ok(text[3:]):
        return no('一键登录失败，请使用验证码登录')
    return ok({'token': login(text[3:]), 'phone': text[3:]}, '登录成功')


def android_kg(p, h):
    return ok({'allSwitch': {'Switch': S['Switch'], 'url': S['url']}, 'lifeSwitch': S['lifeSwitch'], 'mallSwitch': S['mallSwitch']})


def need_user(f):
    return lambda p, h: f(p, h, user(h)) if user(h) else no('登录已失效，请重新登录')


def hmd_userinfo(p, h):
    u = users.get(p.get('phone', ''))
    return ok({'hmd': u['hmd'], 'hmd_kg': S['hmd_kg']}) if u else no('用户不存在')


def bai_rong(p, h):
    """Accepts a well-formed ID number: the user becomes 3 (may borrow), or 1 if data.json refuses the number.
    The reply's hmd is the screen's own code: 1 normal user, 2 refused (then hmd_kg picks the message)."""
    sfz, u = p.get('sfz', '').upper(), users.get(p.get('phone', ''))
    if not birth(sfz):
        return no('身份证号码不正确', -1)
    if not u:
        return no('用户不存在')
    if not p.get('name', '').strip():
        return no('请输入姓名')
    refused = sfz in DATA['refusedIds']
    u.update(name=p['name'].strip(), sfz=sfz, hmd='1' if refused else '3')
    return ok({'hmd': '2' if refused else '1', 'hmd_kg': S['hmd_kg']}, '认证完成')


def open_product(u, pid):
    if pid not in PRODUCTS:
        return no('产品不存在')
    hits[pid] = hits.get(pid, 0) + 1
    u['seen'].add(pid)
    return ok({'url': page('product/' + pid)})


def home_item(i):
    return next((x for x in [HOME['sybn'], HOME['jdd']] + HOME['jkfl'] + HOME['bnlist'] if x['id'] == i), None)


def banner_hit(p, h, u):
    x = home_item(p.get('id', ''))
    return open_product(u, x['product']) if x else no('内容不存在')


def get_list(p, h):
    return ok({'lunbotu': [{'showId': b['showId'], 'thumb': img(b['thumb'])} for b in DATA['lunbotu']],
               'category': [dict(c, thumb=img(c['thumb'])) for c in DATA['categories']],
               'xrzs': [{k: v for k, v in product(x).items() if k in ('id', 'title', 'edufanwei', 'thumb')}
                        for x in DATA['products'] if x['new']]})


def category_show(p, h):
    c = p.get('catid', '')
    if all(x['id'] != c for x in DATA['categories']):
        return no('分类不存在')
    return ok([product(x) for x in DATA['products'] if c in x['cat']])


def notices(p, h):
    n = sum(u['hmd'] == '3' for u in users.values())
    return ok([{'description': t.replace('{n}', str(n))} for t in DATA['notices']])


def popup(p, h):
    x = DATA['popup']
    return ok({'id': x['id'], 'title': x['title'], 'image_url': img(x['image']), 'url': page('product/' + x['product'])})


def get_xyxs(p, h):
    """How many products the user has not opened yet."""
    u = users.get(p.get('phone', ''))
    return ok({'count': len(PRODUCTS) - len(u['seen'])}) if u else no('用户不存在')


def download_control(p, h):
    ch = h.get('HTTP_MARKETCHANNEL') or h.get('marketchannel') or ''
    return ok({'download': 0 if ch in DATA['download']['offChannels'] else 1, 'url': DATA['download']['url']})


def log_off(p, h, u):
    del users[u['phone']]
    for t in [t for t, ph in tokens.items() if ph == u['phone']]:
        del tokens[t]
    return ok(None, '注销成功')


API = {
    'jwtbase/send_msg': send_msg, 'jwtbase/login_auth': login_auth, 'jwtbase/login_auth_sy': login_auth_sy,
    'jwtbase/h5': lambda p, h: ok({'url': page('agreement')}),
    'api/android_kg': android_kg, 'show/androidSwitch': need_user(lambda p, h, u: android_kg(p, h)),
    'list_/hmd_userinfo': hmd_userinfo, 'list_/baiRong': bai_rong,
    'show/listSwitch': need_user(lambda p, h, u: ok(S['listSwitch'])),
    'show/detail': need_user(lambda p, h, u: open_product(u, p.get('show_id', ''))),
    'show/BannerHitDetail': need_user(banner_hit),
    'list_/get_list': get_list, 'list_/category_show': category_show,
    'show/GetProductList': lambda p, h: ok([product(x) for x in DATA['products'] if p.get('type', '') in x['types']]),
    'cat/officialAnnouncement': notices,
    'home/HomeContent': lambda p, h: ok({'sybn': mb(HOME['sybn']), 'jdd': mb(HOME['jdd']),
                                         'jkfl': [mb(x) for x in HOME['jkfl']], 'bnlist': [mb(x) for x in HOME['bnlist']]}),
    'home/popup': popup, 'home/get_xyxs': get_xyxs, 'cron/downloadControl': download_control,
    'show/user': need_user(lambda p, h, u: ok({'phone': u['phone'][:3] + '****' + u['phone'][7:], 'name': u['name'], 'hmd': u['hmd']})),
    'show/logOffUser': need_user(log_off),
}


# ---- the SDK's API: JSON body b, headers h, SDK user u (from header token) -------------------------------------
def sok(data=None, msg='成功'): return {'code': 200, 'message': msg, 'data': {} if data is None else data}
def sfail(msg, code=400): return {'code': code, 'message': msg}
def srefuse(err, msg): return {'result': 0, 'errorCode': err, 'msg': msg}


def authorize(b, h, _):
    uid = str(b.get('userId') or '')
    if not uid:
        return sfail('缺少用户编号')
    su = sdk_users.setdefault(uid, {'steps': {}, 'order': False, 'face': False})
    su['mobile'] = b.get('mobile', '')
    t = secrets.token_hex(16)
    sdk_tokens[t] = uid
    return sok({'userId': uid, 'token': t, 'channel': h.get('channel') or DATA['sdkChannel']})


def auth_info(b, h, u):
    items = [u['steps'].get(k) for k in STEPS]
    n = sum(x is not None for x in items)
    return sok({'authAllStep': len(STEPS), 'authedStep': n, 'approveState': 4 if n == len(STEPS) else 1,
                'authKeys': STEPS, 'authItems': items})


def validate_id(b, h, u):
    d = birth(b.get('certNo'))
    if not d:
        return sfail('身份证号码不正确')
    today = datetime.date.today()
    if today.year - d.year - ((today.month, today.day) < (d.month, d.day)) < DATA['minAge']:
        return sfail('未满%d周岁，暂不能申请' % DATA['minAge'])
    return sok(None, '校验通过')


def save(key, check=None):
    def f(b, h, u):
        err = check(b, u) if check else None
        if err:
            return sfail(err)
        u['steps'][key] = dict(u['steps'].get(key) or {}, **b) if key == STEPS[0] else b
        return sok(None, '保存成功')
    return f


def check_identity(b, u):
    return None if birth(b.get('certNo')) and b.get('name') else '请完善身份证信息'


def save_company(b, h, u):
    """Also stores the job's name (companyDutyStr), the value of the key of dictionary 10 that the step posts."""
    duty = next((x['value'] for x in DATA['dictionary']['10'] if x['key'] == str(b.get('companyDuty'))), '')
    check = lambda b, u: None if b.get('companyName') and b.get('companyPhone') else '请完善单位信息'
    return save(STEPS[1], check)(dict(b, companyDutyStr=duty), h, u)


# The card's fields by its printed labels, in the text with white space removed; [\W_]* skips the punctuation the
# recogniser puts between a label and its value.
CARD_FIELDS = (('name', r'姓名[\W_]*(.+?)性别'), ('gender', r'性别[\W_]*([男女])'), ('nationality', r'民族[\W_]*(.+?)出生'),
               (('birth_year', 'birth_month', 'birth_day'), r'出生[\W_]*(\d{4})年(\d{1,2})月(\d{1,2})日'),
               ('address', r'住址[\W_]*(.+?)公民身份号码'), ('idcard_number', r'公民身份号码[\W_]*(\d{17}[\dXx])'),
               ('issued_by', r'签发机关[\W_]*(.+?)有效期限'),
               (('valid_date_start', 'valid_date_end'), r'有效期限[\W_]*(\d{4}\D?\d{2}\D?\d{2})\D*?(\d{4}\D?\d{2}\D?\d{2}|长期)'))
CARD_LABELS = (('姓名', '性别', '民族', '出生', '住址', '公民身份号码'), ('中华人民共和国', '居民身份证', '签发机关', '有效期限'))


def ocr(b, h, u):
    """Hands the card image to tesseract and reads the fields by the card's printed labels; side is 1 (the emblem
    side) when the issuer or validity was read; the legality score is the share of that side's labels found."""
    try:
        raw = base64.b64decode(b.get('image') or '', validate=True)
    except ValueError:
        raw = b''
    with tempfile.NamedTemporaryFile() as f:
        f.write(raw)
        f.flush()
        run = subprocess.run(['tesseract', f.name, 'stdout', '-l', 'chi_sim'], capture_output=True)
    text = re.sub(r'\s', '', run.stdout.decode('utf-8', 'replace'))
    d = {}
    for keys, pattern in CARD_FIELDS:
        m = re.search(pattern, text)
        for k, v in zip(keys if isinstance(keys, tuple) else (keys,), m.groups() if m else ()):
            d[k] = {'result': re.sub(r'\D', '', v) if k.startswith('valid_date') and v != '长期' else v}
    if not d:
        return sfail('未能识别身份证，请重新拍摄')
    d['side'] = 1 if {'issued_by', 'valid_date_start'} & d.keys() else 0
    labels = CARD_LABELS[d['side']]
    d['legality'] = {'ID_Photo': sum(x in text for x in labels) / len(labels)}
    return sok(d)


def create_order(b, h, u):
    if len(u['steps']) < len(STEPS):
        return srefuse('100906', '认证资料不完整，请先完成全部认证')
    if u['order']:
        return srefuse('100908', '您已提交过认证申请')
    if str(u['steps'][STEPS[0]].get('certNo', '')).upper() in DATA['refusedIds']:
        return srefuse('100907', '综合评分不足：' + DATA['refuseDelay'])
    u['order'] = True
    return sok(None, '提交成功')


def confirm_repeat(b, h, u):
    u['order'] = True
    return sok(None, '提交成功')


def biz_token(b, h, u):
    ident = u['steps'].get(STEPS[0]) or {}
    if not ident or b.get('name') != ident.get('name') or str(b.get('certNo', '')).upper() != str(ident.get('certNo', '')).upper():
        return sfail('姓名或身份证号与认证信息不一致')
    t = secrets.token_hex(16)
    biz[t] = sdk_tokens[h.get('token')]
    return sok({'bizToken': t})


def face_verify(b, h, u):
    """Passes when the bizToken is this user's (each is good once) and megliveData is base64 of a PNG.
    judgeType is the pass mark the score is judged against."""
    mine = biz.pop(b.get('bizToken', ''), None) == sdk_tokens[h.get('token')]
    try:
        raw = base64.b64decode(b.get('megliveData') or '', validate=True)
    except ValueError:
        raw = b''
    mark = DATA['faceThreshold']
    score = 0 if not mine or not raw.startswith(PNG_SIG) else 80 + zlib.crc32(raw) % 20
    if score < mark:
        return sok({'score': score, 'judgeType': mark, 'pass': False, 'bestImage': '',
                    'errorCode': 'LIVENESS_FAILURE' if mine else 'BIZ_TOKEN_DENIED'}, '活体检测未通过')
    u['face'] = True
    return sok({'score': score, 'judgeType': mark, 'pass': True, 'bestImage': base64.b64encode(raw).decode()})


SDK_API = {
    'user/authorize': authorize, 'query/getUserAuthInfo': auth_info, 'query/validateIdentityInfo': validate_id,
    'authSave/saveIdentityDetail': save(STEPS[0], check_identity),
    'authSave/completeIdentityDetail': save(STEPS[0], check_identity),
    'authSave/saveCompanyDetail': save_company,
    'authSave/saveLinkDetail': save(STEPS[2]),
    'authSave/saveFaceDetail': save(STEPS[3], lambda b, u: None if u['face'] else '请先完成人脸识别'),
    'authDict/getDictionaryByKeys': lambda b, h, u: sok({k: DATA['dictionary'].get(k, []) for k in str(b.get('typeKey', '')).split(',') if k}),
    'query/getOpenCity': lambda b, h, u: sok({'update': True, 'cityInfo': {'companyAddr': DATA['cities']}})
    if str(b.get('otherData')) != '2' else sok({'update': False}),
    'authSave/createAuthOrder': create_order, 'authSave/confirmRepeatAuth': confirm_repeat,
    'face/getBizToken': biz_token, 'face/verify': face_verify,
    'ocr/idCard': ocr,
}
SDK_PAGES = {'/webapp/main/index.html': ('借款首页', '额度申请与借款入口。'),
             '/borrowMoney/webapp/index.html': ('借款', '选择借款金额与期限。'),
             '/borrowMoney/webapp/user/credit-box.html': ('信用钱包', '查看认证状态与可用额度。')}
PAGES = {'agreement': (DATA['agreement']['title'], DATA['agreement']['text']),
         'market': ('应用市场', '请前往应用市场下载最新版本。'), 'download': ('下载', '最新版本安装包。')}


# ---- routing --------------------------------------------------------------------------------------------------
JSON, HTML = 'application/json; charset=utf-8', 'text/html; charset=utf-8'


def route(method, host, path, query, h, body):
    js = lambda o, st=200: (st, JSON, json.dumps(o, ensure_ascii=False).encode())
    if host == APP:
        if path == '/index.php':
            p = {k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()}
            ctype = h.get('Content-Type', '')
            if body and 'json' in ctype:
                p.update({k: str(v) for k, v in json.loads(body).items()})
            elif body:
                p.update({k: v[-1] for k, v in parse_qs(body.decode('utf-8'), keep_blank_values=True).items()})
            f = API.get('%s/%s' % (p.get('c'), p.get('m')))
            return js(f(p, h)) if f else js(no('未知接口'), 404)
        m = re.fullmatch(r'/img/([\w-]+)\.png', path)
        if m:
            return 200, 'image/png', png(m.group(1))
        m = re.fullmatch(r'/page/product/(\w+)\.html', path)
        if m and m.group(1) in PRODUCTS:
            x = PRODUCTS[m.group(1)]
            return 200, HTML, html(x['title'], '额度 %s，利率 %s。' % (x['edufanwei'], x['lilu']))
        m = re.fullmatch(r'/page/(\w+)\.html', path)
        if m and m.group(1) in PAGES:
            return (200, HTML, html(*PAGES[m.group(1)]))
    elif host == SDK:
        if path.startswith('/juziAuth/') and method == 'POST':
            f = SDK_API.get(path[len('/juziAuth/'):])
            if not f:
                return js(sfail('未知接口', 404), 404)
            try:
                b = json.loads(body or b'{}')
            except ValueError:
                return js(sfail('请求格式错误'))
            u = sdk_users.get(sdk_tokens.get(h.get('token', '')))
            if not u and f is not authorize:
                return js(sfail('登录已失效，请重新登录', 401))
            return js(f(b if isinstance(b, dict) else {}, h, u))
        if path in SDK_PAGES:
            return 200, HTML, html(*SDK_PAGES[path])
    elif host == OSS:
        if method == 'PUT' and re.fullmatch(r'/[^/]+/[^/]+', path):
            store[path] = (h.get('Content-Type') or 'application/octet-stream', body)
            return 200, JSON, b'{}'
        if method == 'GET' and path in store:
            return (200,) + store[path]
    else:
        return 502, 'text/plain', ('no such host: %s\n' % host).encode()
    return 404, 'text/plain', b'not found\n'


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def handle_any(self):
        u = urlsplit(self.path)
        host = (u.hostname or self.headers.get('Host', '').split(':')[0]).lower()
        n = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(n) if n else b''
        with LOCK:
            status, ctype, out = route(self.command, host, u.path or '/', u.query, self.headers, body)
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    do_GET = do_POST = do_PUT = handle_any


if __name__ == '__main__':
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8866
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print('stand-in back end (proxy) on 127.0.0.1:%d' % port, flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
