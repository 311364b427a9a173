/*
 * Stand-in for the JSR-120 Message interface, which MicroEmulator 2.0.4 lacks.
 */
package javax.wireless.messaging;

public interface Message {
}
