package com.melterel.yswatches.wedgit.menu;

/**
 * One entry of a PopupMenu: an icon, a name and the object it stands for.
 */
public class MenuItem {
    private int id;
    private String name;
    private Object value;

    /**
     * @param id the icon's drawable resource id
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
