/*
 * Builds Robolectric's class-loader configuration for each test method from the default one and
 * adds two package exclusions, so classes under org.apache.http. and standin. are loaded by the
 * ordinary class loader rather than Robolectric's instrumenting sandbox.
 */
package com.calberio.texastv;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The one Robolectric runner of the tests and the start: android-all's old org.apache.http classes stay out of the
 * sandbox (httpclient 4.5 is used instead), and the stand-in server keeps one instance for the whole JVM.
 */
public class TvTestRunner extends RobolectricTestRunner {

    public TvTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Because standin. stays outside the sandbox, its static state is shared by every test in
        // the JVM.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquirePackage("standin.")
                .build();
    }
}
