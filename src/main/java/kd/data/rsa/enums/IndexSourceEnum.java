/*
 * Where the index of a risk item comes from, by the code that the indexsource field holds.
 */
package kd.data.rsa.enums;

public enum IndexSourceEnum {

    AGENT_INDEX("1"),
    CUSTOM_INDEX("2");

    private final String code;

    IndexSourceEnum(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    /**
     * Returns the constant with the given code, or null when no constant has it.
     */
    public static IndexSourceEnum getByCode(String code) {
        for (IndexSourceEnum source : values()) {
            if (source.code.equals(code)) {
                return source;
            }
        }
        return null;
    }
}
