/*
 * Builds one-element iterators holding a newly created Android main-dispatcher factory or Android
 * exception pre-handler on each call. Any throwable raised while building either list is rethrown
 * as ServiceConfigurationError, the error type a ServiceLoader lookup reports.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;
import kotlinx.coroutines.android.AndroidDispatcherFactory;

// Fixed service lists handed out in place of a ServiceLoader lookup.
public final class CoroutineServiceLoaderKt {
   public static Iterator loadMainDispatcherFactories() {
      try {
         return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
      } catch (Throwable e) {
         // The original throwable is kept as the cause, so its stack trace survives the wrap.
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }

   public static Iterator loadExceptionHandlers() {
      try {
         return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
      } catch (Throwable e) {
         throw new ServiceConfigurationError(e.getMessage(), e);
      }
   }
}
