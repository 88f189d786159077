/*
 * Value object with two fields, show and poke, built through a fluent Builder. newBuilder returns
 * an empty builder, setShow and setPoke chain, and build copies the builder's current values into
 * a new instance. Built objects stay mutable through their own setters.
 */
package com.ralnevia.spot.database;

public class PeekReplyMessage {

    private boolean show; // 是否显示消息
    private int poke; // 共现申请

    /**
     * Private, so instances only come from Builder.build. The fields are copied, so later builder
     * changes do not reach an object that has already been built.
     */
    private PeekReplyMessage(Builder builder) {
        show = builder.show;
        poke = builder.poke;
    }

    public boolean isShow() {
        return show;
    }

    public int getPoke() {
        return poke;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setPoke(int poke) {
        this.poke = poke;
    }



    public static Builder newBuilder() {
        return Builder.create();
    }

    public static final int POKE_STATUS_NONE = 0;
    public static final int POKE_STATUS_READY = 1;
    public static final int POKE_STATUS_FINISH = 2;

    public static final class Builder {
        private boolean show;
        private int poke;

        private Builder() {
        }

        private static Builder create() {
            return new Builder();
        }

        public boolean isShow() {
            return show;
        }

        public Builder setShow(boolean show) {
            this.show = show;
            return this;
        }

        public int getPoke() {
            return poke;
        }

        public Builder setPoke(int poke) {
            this.poke = poke;
            return this;
        }

        public PeekReplyMessage build() {
            return new PeekReplyMessage(this);
        }
    }
}
