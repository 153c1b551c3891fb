package com.belleren.fleet.model;

import com.google.gson.Gson;
import com.tornerio.android.context.SPHelper;

/**
 * The logged-in user, kept in SPHelper as one JSON string so it survives app restarts.
 * getInstance never returns null: without a saved user it gives an empty one, whose userId and
 * token are null.
 */
public class UserModel {
    private static final String KEY_USER = "_key_user_model";

    private static UserModel instance;

    private String userId;
    private String account;
    private String password;
    private String token;
    private UserType type;

    private UserModel() {
    }

    public static synchronized UserModel getInstance() {
        if (instance == null) {
            // A missing key reads as "", which Gson turns into null.
            instance = SPHelper.get(KEY_USER, UserModel.class);
            if (instance == null) {
                instance = new UserModel();
            }
        }
        return instance;
    }

    /**
     * Keeps the reply's id, token and type with the account and password used for auto-login.
     */
    public void save(LoginRD loginRD, String account, String password) {
        this.userId = loginRD.getId();
        this.token = loginRD.getToken();
        this.type = loginRD.getType();
        this.account = account;
        this.password = password;
        SPHelper.put(KEY_USER, new Gson().toJson(this));
    }

    public void loginOut() {
        userId = null;
        account = null;
        password = null;
        token = null;
        type = null;
        SPHelper.put(KEY_USER, "");
    }

    public String getUserId() {
        return userId;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public UserType getType() {
        return type;
    }

    public enum UserType {
        fleet, driver
    }
}
