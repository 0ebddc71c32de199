// Stand-in for one entry of the promotion server's app list (the drawer version's
// promotion.PromotionApp). The stand-in server serves none.
package gift;

public class GiftItem {
    public String title;
    public String description;
    public String defaultDescription;
    public String packageName;
    public String iconUrl;
    public String bannerUrl;
}
