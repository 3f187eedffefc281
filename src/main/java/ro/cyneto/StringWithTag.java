package ro.cyneto;

/** A spinner item: the adapter shows the label, the code reads the tag (an id for the server). */
public class StringWithTag {

    public String string;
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
