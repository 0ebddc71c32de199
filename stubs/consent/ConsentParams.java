// Stand-in for Google's User Messaging Platform consent request parameters.
package consent;

import android.app.Application;

public class ConsentParams {

    /** The consent request parameters of the application (the drawer version's ConsentParams.build). */
    public static ConsentParams create(Application application) {
        return new ConsentParams();
    }
}
