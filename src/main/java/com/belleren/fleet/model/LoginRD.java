package com.belleren.fleet.model;

/**
 * Reply of login, loginNew and register. state drives the routing in LoginPresenter.checkUserState;
 * id and token are what UserModel.save keeps.
 */
public class LoginRD {
    private String id;
    private String token;
    private String state;
    private UserModel.UserType type;
    private String detailId;
    private String note;

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getState() {
        return state;
    }

    public UserModel.UserType getType() {
        return type;
    }

    public void setType(UserModel.UserType type) {
        this.type = type;
    }

    public String getDetailId() {
        return detailId;
    }

    public String getNote() {
        return note;
    }
}
