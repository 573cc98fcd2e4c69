/*
 * Lets CallShowActivity's System.exit be observed without ending the JVM. Robolectric loads the
 * activity through its instrumenting class loader, and ExitInterceptor replaces each System.exit
 * call in it with a static method that throws Exit. Because Exit is unchecked, it unwinds through
 * click handlers and callbacks to the test, which reads the status from it.
 */
package tai.bizhi.laids.call;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * CallShowActivity ends the process with System.exit, which would end the test JVM. This runner has
 * Robolectric instrument that class and turn its System.exit calls into a thrown {@link Exit}: the
 * code after the call does not run, as in an ended process.
 */
public class ExitTrapRunner extends RobolectricTestRunner {

    public ExitTrapRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Collection<Interceptor> findInterceptors() {
        // Keeps Robolectric's own interceptors and adds this one, rather than replacing them.
        List<Interceptor> interceptors = new ArrayList<>(super.findInterceptors());
        interceptors.add(new ExitInterceptor());
        return interceptors;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Interceptors only act on instrumented classes, and app classes are not instrumented by
        // default, so CallShowActivity is added by name.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedClass("tai.bizhi.laids.activty.CallShowActivity").build();
    }

    /**
     * Unchecked so it can leave listeners and lambdas that declare no exceptions.
     */
    public static class Exit extends RuntimeException {
        public final int status;

        public Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    public static class ExitInterceptor extends Interceptor {
        public ExitInterceptor() {
            super(new MethodRef(System.class, "exit"));
        }

        @Override
        public Function<Object, Object> handle(MethodSignature signature) {
            // Used when the call is dispatched reflectively: the first argument is the boxed exit
            // status, and the method always throws.
            return (theClass, value, params) -> exit((Integer) params[0]);
        }

        @Override
        public MethodHandle getMethodHandle(String methodName, MethodType type) throws NoSuchMethodException, IllegalAccessException {
            // Used for the invokedynamic path; the handle's type must match exit's declared type,
            // (int) returning Void.
            return MethodHandles.lookup().findStatic(ExitInterceptor.class, "exit", MethodType.methodType(Void.class, int.class));
        }

        /**
         * Declared to return Void only to fit the method type above; it never returns.
         */
        private static Void exit(int status) {
            throw new Exit(status);
        }
    }
}
