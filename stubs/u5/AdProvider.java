// Stand-in for the ads SDK's per-format ad provider.
package u5;

public interface AdProvider {
}
