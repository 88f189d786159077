// Stand-in for Fresco (its native image pipeline cannot load here): entry point for controller builders.
package com.facebook.drawee.backends.pipeline;

public class Fresco {
    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
