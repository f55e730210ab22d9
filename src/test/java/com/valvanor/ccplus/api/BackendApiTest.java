/*
 * Drives CCPlusAPI calls against the stub server through TestBackend.Result callbacks, blocking in
 * await() until success or failure fires, then checks both the parsed model and the request the
 * server recorded. Each test reconnects first, so an overlay answer written by one test is gone in
 * the next, and the shipped stub data supplies every reply that no overlay replaces.
 */
package com.valvanor.ccplus.api;

import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.TestBackend.Result;
import com.valvanor.ccplus.model.BusinessList;
import com.valvanor.ccplus.model.CompanyList;
import com.valvanor.ccplus.model.TokenInfo;
import com.valvanor.ccplus.utils.StringUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
    }

    @Test
    public void signInPostsSignedFormAndParsesToken() {
        Result<TokenInfo> result = new Result<>();
        CCPlusAPI.getInstance().loginByPassword("13800000000", "secret", result);
        result.await();

        assertNull(result.error);
        assertEquals("a1b2c3d4e5", result.value.access_token);
        assertEquals("park-001", result.value.parkId);
        StubServer.Recorded sent = server.last("/smarti/mobile/userLogin.json");
        assertEquals("POST", sent.method);
        assertEquals("13800000000", sent.form.get("userName"));
        assertEquals("secret", sent.form.get("password"));
        assertEquals("0", sent.form.get("loginType"));
        assertNotNull(sent.form.get("ccapp_id"));
        // The signature is recomputed from the st and access_token fields the request itself
        // carried, so the check holds whatever value st takes on a given run.
        assertEquals(StringUtil.sign(sent.form.get("st"), sent.form.get("access_token")), sent.form.get("signature"));
    }

    @Test
    public void httpErrorReachesFailure() {
        String base = CCPlusAPI.baseSmartiApi;
        // Nothing is served under /nowhere, so the call gets an HTTP 404 and the error message
        // begins with that status; baseSmartiApi is static, hence the restore in finally.
        CCPlusAPI.baseSmartiApi = server.url() + "/nowhere";
        try {
            Result<BusinessList> result = new Result<>();
            CCPlusAPI.getInstance().getBusinessList(result);
            result.await();

            assertNull(result.value);
            assertTrue(result.error.getMessage(), result.error.getMessage().startsWith("404"));
            assertTrue(result.error.getUrl().contains("/nowhere/company/getBusinessList.json"));
        } finally {
            CCPlusAPI.baseSmartiApi = base;
        }
    }

    @Test
    public void expiredTokenAnswersReachFailure() throws Exception {
        // A body with result false must still reach failure rather than success, and the errorCode
        // value has to show up in the error message.
        TestBackend.answer("smarti/mobile/company/getBusinessList.json", "{\"result\":false,\"errorCode\":\"40001\"}");
        Result<BusinessList> expired = new Result<>();
        CCPlusAPI.getInstance().getBusinessList(expired);
        expired.await();
        assertNull(expired.value);
        assertTrue(expired.error.getMessage().contains("40001"));

        // Writing the same overlay path again replaces the first answer, so this second call sees
        // the httpErrorCode body instead.
        TestBackend.answer("smarti/mobile/company/getBusinessList.json", "{\"result\":false,\"httpErrorCode\":\"401\"}");
        Result<BusinessList> unauthorized = new Result<>();
        CCPlusAPI.getInstance().getBusinessList(unauthorized);
        unauthorized.await();
        assertNull(unauthorized.value);
        assertTrue(unauthorized.error.getMessage().contains("401"));
    }

    @Test
    public void listAnswerReachesItsModel() {
        Result<CompanyList> result = new Result<>();
        CCPlusAPI.getInstance().getCompanyList(result);
        result.await();

        assertNull(result.error);
        // These values come from the shipped stub data, since this test writes no overlay answer.
        assertEquals(2, result.value.company.size());
        assertEquals("c-2", result.value.company.get(1).companyId);
        assertEquals("骏业贸易有限公司", result.value.company.get(1).companyName);
        // The company list is fetched with GET, unlike the sign-in above, which posts a form.
        assertEquals("GET", server.last("/smarti/mobile/company/getCompanyList.json").method);
    }
}
