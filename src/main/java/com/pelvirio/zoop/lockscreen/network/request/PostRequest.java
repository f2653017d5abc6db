/*
 * Base for requests tied to one post; Lombok's @Getter supplies the getPost() that subclasses use.
 */
package com.pelvirio.zoop.lockscreen.network.request;

import com.pelvirio.zoop.lockscreen.model.Post;

import lombok.Getter;

@Getter
public abstract class PostRequest<T> extends ProgressRequest<T> {

    private final Post post;

    public PostRequest(Class<T> clazz, Post post) {
        super(clazz);
        this.post = post;
    }
}
