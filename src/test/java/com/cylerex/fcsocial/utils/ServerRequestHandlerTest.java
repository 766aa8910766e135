package com.cylerex.fcsocial.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.cylerex.fcsocial.StandInTest;
import com.cylerex.json.SignInResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The wire to the stand-in app server: a user signs up, then signs in with the password, through the app's own requests. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestHandlerTest extends StandInTest {

    @Test
    public void signUpThenSignIn() throws Exception {
        User user = new User("Ann", "ann@example.com", "F", 1, "1995-04-01");
        user.setUserCountryCode("MY");
        JSONObject signUp = ServerRequestHandler.signUp(user, "secret1", 1, "device-1");
        assertEquals(1, signUp.getInt("result"));

        // Signs in with the address and password stored by the sign-up above; a non-empty token
        // means a session was issued.
        SignInResponse signIn = ServerRequestHandler.signIn("ann@example.com", "secret1", 1);
        assertEquals(1, signIn.getResult());
        assertFalse(signIn.getAtoken().isEmpty());
        // The address exists, so this refusal comes from the password check.
        assertEquals(3, ServerRequestHandler.signIn("ann@example.com", "wrong", 1).getResult());
    }
}
