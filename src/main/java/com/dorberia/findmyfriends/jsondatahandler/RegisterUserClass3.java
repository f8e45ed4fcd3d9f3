package com.dorberia.findmyfriends.jsondatahandler;

/** Posts a form like RequestHandler (Request sends friend answers with it). */
public class RegisterUserClass3 extends RequestHandler {
}
