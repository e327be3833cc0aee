package com.talnemex.showapp.client.bean;

/**
 * A server reply of the form {"code":..,"msg":..}. HttpUtils creates one per request and reads
 * nothing from it; the replies are passed on as text.
 */
public class MessageJson {
}
