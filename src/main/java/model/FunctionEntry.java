package model;

/**
 * One function of a VIP package (/package/get_package_functions): {"function":{"function_name":…}}.
 */
public class FunctionEntry {
    private Function function;

    public Function getFunction() {
        return function;
    }

    public static class Function {
        /**
         * Named as the JSON key, which the parser matches by field name.
         */
        private String function_name;

        public String getFunction_name() {
            return function_name;
        }
    }
}
