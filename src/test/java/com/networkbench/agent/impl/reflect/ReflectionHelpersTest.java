package com.networkbench.agent.impl.reflect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.Serializable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ReflectionHelpersTest {

    static class Base implements Runnable {
        public void run() {
        }
    }

    static class Sample extends Base implements Serializable {
        private String name = "first";
        private String other = "second";
        private int count = 3;

        Sample(String name, int count) {
            this.name = name;
            this.count = count;
        }

        Sample(Integer count) {
        }
    }

    @Test
    public void fieldAccessorReadsAndWritesPrivateFields() throws Exception {
        Sample sample = new Sample("a", 1);
        Field count = FieldAccessor.findFieldByType(Sample.class, int.class);
        assertEquals(1, FieldAccessor.getFieldValue(count, sample));
        FieldAccessor.setFieldValue(count, sample, 7);
        assertEquals(7, sample.count);
        assertNull(FieldAccessor.getFieldValue(null, sample));
        try {
            FieldAccessor.findFieldByType(Sample.class, String.class);
            fail("two String fields");
        } catch (ReflectionException expected) {
            assertTrue(expected.getMessage().contains("ambiguous"));
        }
        try {
            FieldAccessor.setFieldValue(count, sample, "not an int");
            fail("wrong type");
        } catch (ReflectionException expected) {
            assertTrue(expected.getCause() instanceof IllegalArgumentException);
        }
    }

    @Test
    public void reflectUtilFindsSupertypesAndExactConstructors() throws Exception {
        Set supertypes = ReflectUtil.getAllSupertypes(Sample.class);
        assertTrue(supertypes.contains(Sample.class));
        assertTrue(supertypes.contains(Base.class));
        assertTrue(supertypes.contains(Runnable.class));
        assertTrue(supertypes.contains(Serializable.class));
        assertFalse(supertypes.contains(Object.class));

        Constructor constructor = ReflectUtil.findConstructor(Sample.class.getName(), new Class[] { String.class, int.class });
        assertEquals(2, constructor.getParameterTypes().length);
        assertNull(ReflectUtil.findConstructor(Sample.class.getName(), new Class[] { int.class }));
        assertTrue(ReflectUtil.stackContainsAny(new String[] { "ReflectionHelpersTest" }));
    }
}
