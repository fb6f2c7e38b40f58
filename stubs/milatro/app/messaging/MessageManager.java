package app.messaging;

/* Stand-in for the Milatro SDK (not served): the message manager (type only). */
public class MessageManager {
}
