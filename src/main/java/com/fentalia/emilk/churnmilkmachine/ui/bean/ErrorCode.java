/*
 * Holds the parsed entries in file order, each a code and text pair set once in its constructor.
 */
package com.fentalia.emilk.churnmilkmachine.ui.bean;

import java.util.ArrayList;
import java.util.List;

/** The table of error codes and the text the user is shown for each (assets/error_code.xml). */
public class ErrorCode {
    /**
     * Never null and starts empty; getError hands out this same list, which is how
     * SaxErrorCodeParser fills it.
     */
    private List<ErrorInfo> error = new ArrayList<ErrorInfo>();

    public List<ErrorInfo> getError() {
        return error;
    }

    public static class ErrorInfo {
        private String code;
        private String text;

        public ErrorInfo(String code, String text) {
            this.code = code;
            this.text = text;
        }

        public String getCode() {
            return code;
        }

        public String getText() {
            return text;
        }
    }
}
