/*
 * Declares no members, so it carries only what BaseBean provides.
 */
package com.fenvinix.wqx.http.httpbean;

public class RequestShake extends BaseBean {
}
