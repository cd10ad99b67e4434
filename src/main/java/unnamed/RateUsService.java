/*
 * Hooks for launch, annotation and run events, plus rating choices.
 */
package unnamed;

import android.content.Context;

public interface RateUsService {
    void onAppLaunched();

    void onAnnotationAdded();

    void onAppRun();

    void rateApp(Context context);

    void onNeverAskAgain();
}
