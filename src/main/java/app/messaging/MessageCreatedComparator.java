package app.messaging;

import com.milatro.messaging.Message;

import java.util.Comparator;

/**
 * Orders messages by creation time, falling back to f_4 when no creation time is set.
 */
public class MessageCreatedComparator implements Comparator {
    /**
     * The manager argument is ignored.
     */
    public MessageCreatedComparator(MessageManager manager) {
    }

    @Override
    public int compare(Object first, Object second) {
        Message firstMessage = (Message)first;
        Message secondMessage = (Message)second;
        long firstTime = firstMessage.getCreatedAt();
        // A createdAt of 0 falls back to f_4, so messages with no creation time still sort among
        // the others.
        firstTime = firstTime == 0L ? firstMessage.f_4 : firstTime;
        long secondTime = secondMessage.getCreatedAt();
        secondTime = secondTime == 0L ? secondMessage.f_4 : secondTime;
        return firstTime > secondTime ? 1 : (firstTime < secondTime ? -1 : 0);
    }
}
