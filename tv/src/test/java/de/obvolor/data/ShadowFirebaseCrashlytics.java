package de.obvolor.data;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test shadow: Crashlytics needs an initialised FirebaseApp and Google's backend. Here
 * FirebaseCrashlytics.getInstance() works without them and recorded exceptions are kept in
 * {@link #recorded} (and printed) instead of being sent.
 */
@Implements(FirebaseCrashlytics.class)
public class ShadowFirebaseCrashlytics {
  /**
   * This is static, so entries from earlier tests in the same JVM remain unless a test clears the
   * list.
   */
  public static final List<Throwable> recorded = new ArrayList<>();

  @Implementation
  public static FirebaseCrashlytics getInstance() {
    // Built through the constructor with a null CrashlyticsCore, so no Firebase setup runs.
    return ReflectionHelpers.callConstructor(FirebaseCrashlytics.class,
        ClassParameter.from(CrashlyticsCore.class, null));
  }

  @Implementation
  public void recordException(Throwable throwable) {
    // Locked because exceptions may be recorded from background threads while a test reads the
    // list.
    synchronized (recorded) {
      recorded.add(throwable);
    }
    System.out.println("crashlytics: " + throwable);
  }

  @Implementation
  public void log(String message) {
    System.out.println("crashlytics log: " + message);
  }
}
