package com.fenvinix.wqx.http;

import com.fenvinix.wqx.http.httpbean.RequestValCode;
import com.google.gson.Gson;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The form fields HTTP sends: a request bean as Gson writes it, turned into a map. */
public class RequstUitlsTest {

    @Test
    public void beanFieldsBecomeFormFieldsWithTheTokenAsUnderscoreToken() {
        RequestValCode bean = new RequestValCode();
        bean.setP("13800000001");
        bean.setCode("123456");
        bean.setTy("findpwd");
        bean.setToken("t0k");
        Map<String, String> form = RequstUitls.getMapForJson(new Gson().toJson(bean));
        assertEquals("13800000001", form.get("p"));
        assertEquals("123456", form.get("code"));
        assertEquals("findpwd", form.get("ty"));
        assertEquals("t0k", form.get("_token"));
        assertEquals(4, form.size());
    }

    @Test
    public void nullsAreSkippedAndNonObjectsGiveNoFields() {
        Map<String, String> form = RequstUitls.getMapForJson("{\"a\":null,\"b\":\"x\"}");
        assertEquals(1, form.size());
        assertEquals("x", form.get("b"));
        assertTrue(RequstUitls.getMapForJson("not json").isEmpty());
        assertTrue(RequstUitls.getMapForJson(null).isEmpty());
    }
}
