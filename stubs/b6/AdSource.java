// Stand-in for the ads SDK's ad source (one ad network); the stand-in AdsHelper has none.
package b6;

import u5.AdProvider;

public interface AdSource {
    AdProvider getProvider(int type);
}
