/*
 * Stores Post values as JSON strings by binding GsonSerializer to the Post class.
 */
package com.pelvirio.zoop.lockscreen.model.typeserializer;

import com.pelvirio.zoop.lockscreen.model.Post;

public class PostSerializer extends GsonSerializer<Post> {

    public PostSerializer() {
        super(Post.class);
    }
}
