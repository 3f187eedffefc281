package ro.cyneto;

/** A spinner item: the adapter shows the label, the code reads the tag (an id for the server). */
public class StringWithTag {

    private final String string;
    public String tag;

    public StringWithTag(String string, String tag) {
        this.string = string;
        this.tag = tag;
    }

    @Override
    public String toString() {
        return string;
    }
}
