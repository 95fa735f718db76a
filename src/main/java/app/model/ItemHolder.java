package app.model;

/**
 *
 * Groups a name with an ImageItem and an ItemTag.
 *
**/
public class ItemHolder {
    public String name = null;
    public ImageItem payload = null;
    public ItemTag info = null;

    public ItemHolder() {
    }

    /**
     * Payload and tag are kept by reference, not copied.
     */
    public ItemHolder(String name, ImageItem payload, ItemTag info) {
        this.name = name;
        this.payload = payload;
        this.info = info;
    }
}
