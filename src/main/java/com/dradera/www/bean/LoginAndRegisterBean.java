package com.dradera.www.bean;

/**
 * The login reply: its data holds the token.
 */
public class LoginAndRegisterBean extends BaseBean {

    private TokenBean data;

    public TokenBean getData() {
        return data;
    }

    public static class TokenBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
