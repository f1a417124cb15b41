package unnamed

/** The image loader the screens call: Glide. */
typealias ImageLoader = com.bumptech.glide.Glide
