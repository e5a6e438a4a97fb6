package app.cache;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The H5 request signature: values in sorted key order, then the secret mapped from api_request_key. */
@RunWith(RobolectricTestRunner.class)
public class RequestSignerTest {

    @Test
    public void signsValuesInKeyOrderThenTheMappedSecret() {
        assertEquals("ISgcOz8xUc1Z9ByPynlDf", RequestSigner.INSTANCE.sign("{\"b\":\"1\",\"api_request_key\":\"ISgcOz8xUc\"}"));
        // numbers are printed, an unknown key adds no secret
        assertEquals("12xnokey", RequestSigner.INSTANCE.sign("{\"z\":\"nokey\",\"a\":12,\"b\":\"x\"}"));
    }

    @Test
    public void textThatIsNoObjectSignsEmpty() {
        assertEquals("", RequestSigner.INSTANCE.sign("[1,2]"));
        assertEquals("", RequestSigner.INSTANCE.sign("not json"));
    }
}
