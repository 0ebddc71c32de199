package config;

/** Options of the colour picker dialog: the accent colour of its buttons. */
public final class DialogConfig {
    public int color;
}
