/*
 * Builds the two ShanYanUIConfig objects for the ShanYan one-tap login page: a portrait dialog
 * sized from the screen width and a fixed-size landscape dialog. Each method loads its drawables
 * from resources, creates any extra views it needs, and then sets layout, colors, privacy entries
 * and checkbox images through one Builder chain ending in build(). Neither method keeps state
 * between calls, and each call creates fresh views tied to the Context passed in, so the returned
 * config belongs to that Context.
 */
package com.dradera.www.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.jalvano.auth.idcardlib.util.CommonUtils;
import com.dradera.www.R;

public class ConfigUtils {

    /**
     * The dialog width follows the device: CommonUtils.getScreenWidth(mContext, true) minus 66, so
     * a result of 360 gives a 294-wide dialog, while the height stays fixed at 370. Rows are
     * placed by top offsets in the chain (logo 25, number 120, slogan 150, login button 200), but
     * the privacy row is measured up from the bottom, 20 above it.
     */
    public static ShanYanUIConfig getDialogUiConfig(Context mContext) {

        // Inflating with a null parent drops the root's XML layout params, which is why
        // MATCH_PARENT params are set by hand next; the view is then set to GONE and passed to
        // setLoadingView.
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(mContext).
                inflate(R.layout.shanyan_dialog_layout, null);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        relativeLayout.setVisibility(View.GONE);

        //授权页图片
        Drawable authBGImg = mContext.getResources().getDrawable(R.drawable.shanyan_demo_auth_dialog_bg);

        // Nav return icon; its 25 by 25 size and right offset of 15 are set in the chain below.
        Drawable authNavReturnBtnImg = mContext.getResources().getDrawable(R.drawable.shanyan_demo_return_bg);

        // The launcher icon is also used as the page logo, here at 100 by 100.
        Drawable logoImgPath = mContext.getResources().getDrawable(R.mipmap.ic_launcher);

        // Login button background; the button text is drawn over it in white at size 15.
        Drawable logBtnImgPath = mContext.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);

        // Checkbox pair for the privacy row, passed to setUncheckedImgPath and setCheckedImgPath;
        // setPrivacyState(true) is set in the same chain.
        Drawable uncheckedImg = mContext.getResources().getDrawable(R.mipmap.icon_cb_unchecked);
        Drawable checkedImg = mContext.getResources().getDrawable(R.mipmap.icon_cb_checked);

        // setNavText("") leaves the nav title blank, so the white nav bar shows only the return
        // icon, and the second privacy entry reuses the first entry's styling set by
        // setAppPrivacyColor.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, CommonUtils.getScreenWidth(mContext,true)-66,370, 0, 0, false)
                /*以上代码效果是 授权页变成 dialog*/

                .setAuthBGImgPath(authBGImg)//设置授权页背景图
                .setDialogDimAmount(0.6f)

                .setNavColor(Color.parseColor("#ffffff")).setNavText("").setNavTextColor(0xff080808).setNavReturnImgPath(authNavReturnBtnImg)
                .setNavReturnBtnWidth(25).setNavReturnBtnHeight(25).setNavReturnBtnOffsetRightX(15)

                .setLogoImgPath(logoImgPath).setLogoWidth(100).setLogoHeight(100)
                .setLogoOffsetY(25).setLogoHidden(false)

                .setNumberColor(0xff397bf9)
                .setNumFieldOffsetY(120).setNumberSize(18)

                /*登录按钮文本*/
                .setLogBtnText("本机号码一键登录").setLogBtnTextColor(Color.WHITE).setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetY(200).setLogBtnTextSize(15).setLogBtnWidth(250).setLogBtnHeight(40)

                /*隐私栏*/
                .setAppPrivacyOne("闪验用户协议","https://api.253.com/api_doc/yin-si-zheng-ce/wei-hu-wang-luo-an-quan-sheng-ming.html")
                .setAppPrivacyTwo("闪验隐私政策","https://api.253.com/api_doc/yin-si-zheng-ce/ge-ren-xin-xi-bao-hu-sheng-ming.html")
                .setAppPrivacyColor(0xff666666, 0xff0085d0)
                .setPrivacyOffsetBottomY(20)
                .setPrivacyOffsetX(10)
                .setUncheckedImgPath(uncheckedImg).setCheckedImgPath(checkedImg)
                .setPrivacyState(true)
                .setSloganTextColor(0xff999999).setSloganOffsetY(150).setSloganTextSize(9)

                .setLoadingView(relativeLayout)

                .setShanYanSloganHidden(true)

                .build();
    }

    /**
     * Landscape variant with a fixed 460 by 240 dialog instead of a screen-derived width, with the
     * nav bar hidden and the logo and number field pinned 15 in from the left. Three custom views
     * built here (a close button, a divider and a label) are attached through addCustomView at the
     * end of the chain.
     */
    public static ShanYanUIConfig getLandscapeUiConfig(Context mContext) {
        //自定义内容
        Button button = new Button(mContext);
        // The drawable is found by name at runtime through getIdentifier instead of an R constant;
        // if no drawable has that name the id is 0, and setBackgroundResource(0) leaves the button
        // with no background.
        button.setBackgroundResource(mContext.getResources().getIdentifier(
                "shanyan_demo_return_bg", "drawable", mContext.getPackageName()));
        RelativeLayout.LayoutParams mRl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Top and right margins of 15 plus ALIGN_PARENT_RIGHT put the 20 by 20 button in the
        // top-right corner; each size goes through CommonUtils.dp2px before being used as layout
        // pixels.
        mRl.setMargins(0, CommonUtils.dp2px(mContext,15), CommonUtils.dp2px(mContext,15), 0);
        mRl.width =CommonUtils.dp2px(mContext,20);
        mRl.height = CommonUtils.dp2px(mContext,20);
        mRl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        button.setLayoutParams(mRl);

        TextView textView = new TextView(mContext);
        textView.setText("其他方式登录");
        textView.setTextColor(0xff3a404c);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0f);
        RelativeLayout.LayoutParams mLp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLp2.setMargins(0, CommonUtils.dp2px(mContext,175), 0, 0);
        mLp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(mLp2);

        View view = new View(mContext);
        view.setBackgroundColor(0xffe8e8e8);
        // A full-width line one converted unit tall, 44 down from the top, used as a light grey
        // divider.
        RelativeLayout.LayoutParams mRl2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(mContext,1));
        mRl2.setMargins(0, CommonUtils.dp2px(mContext,44), 0, 0);
        view.setLayoutParams(mRl2);

        TextView textView2 = new TextView(mContext);
        textView2.setText("使用该手机号登录");
        textView2.setTextColor(0xff1e3179);
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
        RelativeLayout.LayoutParams mRl3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // 15 in from the left and 65 down, so this label sits below the divider at 44.
        mRl3.setMargins(CommonUtils.dp2px(mContext,15), CommonUtils.dp2px(mContext,65), 0, 0);
        mRl3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        textView2.setLayoutParams(mRl3);

        // Same dialog background as the portrait variant, but a different return drawable from the
        // one used there.
        Drawable authBGImgPath = mContext.getResources().getDrawable(R.drawable.shanyan_demo_auth_dialog_bg);

        Drawable authNavReturnImgPath = mContext.getResources().getDrawable(R.drawable.shanyan_demo_return_left_bg);

        Drawable logoImgPath = mContext.getResources().getDrawable(R.mipmap.ic_launcher);

        Drawable logBtnImgPath = mContext.getResources().getDrawable(R.drawable.shanyan_demo_auth_bt);

        Drawable uncheckedImg = mContext.getResources().getDrawable(R.mipmap.icon_cb_unchecked);
        Drawable checkedImg = mContext.getResources().getDrawable(R.mipmap.icon_cb_checked);

        // Layout inside the 460 by 240 dialog: logo 108 by 36 at X 15 and Y 5, number field 120
        // wide at X 15 and Y 100, login button 150 by 45 at Y 93, privacy row at Y 156.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, 460, 240, 0, 0, false)
                /*以上代码效果是 授权页变成 dialog*/
                .setDialogDimAmount(0.6f)

                .setNavColor(Color.parseColor("#ffffff")).setNavText("").setNavTextColor(0xff080808).setNavReturnImgPath(authNavReturnImgPath).setNavReturnImgHidden(false)
                .setAuthBGImgPath(authBGImgPath)
                .setAuthNavHidden(true).setNavReturnImgHidden(true)

                .setLogoImgPath(logoImgPath).setLogoWidth(108).setLogoHeight(36).setLogoOffsetY(5)
                .setLogoOffsetX(15)
                .setLogoHidden(false)

                .setNumberColor(0xff333333)
                .setNumFieldOffsetY(100).setNumberSize(18).setNumFieldWidth(120).setNumFieldOffsetX(15)

                /*登录按钮文本*/
                .setLogBtnText("本机号码一键登录").setLogBtnTextColor(Color.WHITE).setLogBtnImgPath(logBtnImgPath)
                .setLogBtnOffsetY(93).setLogBtnTextSize(15).setLogBtnWidth(150).setLogBtnHeight(45)

                /*隐私栏*/
                .setAppPrivacyOne("闪验用户协议","https://api.253.com/api_doc/yin-si-zheng-ce/wei-hu-wang-luo-an-quan-sheng-ming.html")
                .setAppPrivacyTwo("闪验隐私政策","https://api.253.com/api_doc/yin-si-zheng-ce/ge-ren-xin-xi-bao-hu-sheng-ming.html")
                .setPrivacyOffsetY(156)
                .setUncheckedImgPath(uncheckedImg).setCheckedImgPath(checkedImg)
                .setPrivacySmhHidden(true)
                .setSloganTextColor(0xff999999).setSloganOffsetY(40).setSloganTextSize(9)
                .setSloganHidden(true)
                .setShanYanSloganHidden(true)

                .addCustomView(button, true, false, new ShanYanCustomInterface() {
                    // The handler's own action is a short toast, shown with the Context the SDK
                    // passes in rather than mContext.
                    @Override
                    public void onClick(Context context, View view) {
                        Toast.makeText(context, "点击关闭", Toast.LENGTH_SHORT).show();
                    }
                })
                .addCustomView(view, false, false, null)
                .addCustomView(textView2, false, false, null)
                .build();

    }


}
