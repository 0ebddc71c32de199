package decoding;

/** Text read from a code picture. */
public class ParsedContent {
    public String value;

    public ParsedContent(String value) {
        this.value = value;
    }
}
