/*
 * Three values, NUMBER, DECIMAL and BOTH, naming counter types; no fields or methods.
 */
package cooler.cpu.app;

public enum CounterType {
    NUMBER, DECIMAL, BOTH
}
