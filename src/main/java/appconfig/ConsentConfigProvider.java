package appconfig;

/**
 * An application that sets up the consent request itself (the drawer version's ads.AdHost).
 */
public interface ConsentConfigProvider {
    void prepare();
}
