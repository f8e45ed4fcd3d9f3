package com.dorberia.findmyfriends.Activity;

public interface IFragmentToActivity {
    public void showToast(String name, String friendsname);
}
