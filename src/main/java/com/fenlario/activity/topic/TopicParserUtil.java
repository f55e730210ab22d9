package com.fenlario.activity.topic;

import com.fenlario.common.entity.ForwardMember;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.TopicEntity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the text typed for a post.
 */
public class TopicParserUtil {

    /**
     * "@" at the start or after white space (not inside an e-mail address) and a name, up to the
     * next white space or "@", with one space after it.
     */
    private static final Pattern AT_PATTERN = Pattern.compile("(?<!\\S)@([^\\s@]+) ?");

    /**
     * The mentioned names become the forward members, and the content is the text without them;
     * SmileyAtReplyParser.buildReplyText shows them again in front of it. For "@Li @Wang hello" the
     * members are Li and Wang and the content is "hello".
     */
    public static TopicEntity parseTopic(String text) {
        TopicEntity topic = new TopicEntity();
        Group<ForwardMember> members = new Group<ForwardMember>();
        Matcher matcher = AT_PATTERN.matcher(text);
        while (matcher.find()) {
            ForwardMember member = new ForwardMember();
            member.setAtMbrName(matcher.group(1));
            members.add(member);
        }
        topic.setContent(matcher.replaceAll("").trim());
        topic.setSnsDscsFwdMbr(members);
        return topic;
    }
}
