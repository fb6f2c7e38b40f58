/* Stand-in for the Milatro SDK (not served): the message manager (type only). */
package app.messaging;

public class MessageManager {
}
