// Stand-in for Minecraft's CrossCollisionBlock (intermediary class_2310): a post-and-arms block such as a fence; here
// only the post (no neighbour connections), whose collision reaches collisionHeight sixteenths up.
package net.minecraft;

public class class_2310 extends class_2248 {
    private final class_265 post;
    private final class_265 collisionPost;

    public class_2310(float nodeWidth, float nodeHeight, float collisionHeight, class_4970.class_2251 properties) {
        super(properties);
        this.post = method_9541(8 - nodeWidth, 0, 8 - nodeWidth, 8 + nodeWidth, nodeHeight, 8 + nodeWidth);
        this.collisionPost = method_9541(8 - nodeWidth, 0, 8 - nodeWidth, 8 + nodeWidth, collisionHeight, 8 + nodeWidth);
    }

    @Override
    protected class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return post;
    }

    @Override
    protected class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        return collisionPost;
    }
}
