package com.welnolix.manscamera;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.prilaren.utils.SharedContext;
import com.welnolix.manscamera.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startUpLoadsTheCatalogue() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertSame(RuntimeEnvironment.getApplication(), SharedContext.context);
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.appContext);
        assertFalse(DataManager.getInstance().categoryList.isEmpty());
    }
}
