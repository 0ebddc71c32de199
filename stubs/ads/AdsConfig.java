// Stand-in for the ads SDK's configuration companion (read into unused locals by the callers).
package ads;

public class AdsConfig {
}
