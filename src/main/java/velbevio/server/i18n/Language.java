package velbevio.server.i18n;

/**
 * A language of the program; two languages with the same code are the same language.
 */
public final class Language {

    private String code;

    private String name;

    public Language() {
    }

    public Language(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public final String getCode() {
        return code;
    }

    public final void setCode(String code) {
        this.code = code;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof Language)) return false;
        String other = ((Language)obj).code;
        return code == null ? other == null : code.equals(other);
    }

    public final int hashCode() {
        return code == null ? 0 : code.hashCode();
    }

    /**
     * The name shown in the selector.
     */
    public final String toString() {
        return name;
    }
}
