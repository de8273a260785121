/*
 * Declares the single callback through which AppHandler passes a message's Bundle to an activity.
 */
package cat.meteo3;

import android.os.Bundle;

public interface AppActivity {

    public void refresh(Bundle bundle);

}
