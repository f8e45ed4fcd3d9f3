package com.dorberia.findmyfriends.jsondatahandler;

/** Posts a form like RequestHandler (SeeProfile and Mylocation send with it). */
public class postjson extends RequestHandler {
}
