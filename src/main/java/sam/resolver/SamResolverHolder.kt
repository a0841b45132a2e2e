/*
 * Keeps the given resolvers and a cache, made by the storage manager, that maps class descriptors
 * to simple types that may be null.
 */
package sam.resolver

import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor
import kotlin.reflect.jvm.internal.impl.storage.CacheWithNullableValues
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.SimpleType

class SamResolverHolder(storageManager: StorageManager, samWithReceiverResolvers: Iterable<Any>) : SamWithReceiverResolver {
    /**
     * Stored as passed in; the iterable is not copied, so changes to it by the caller show
     * through.
     */
    private val samWithReceiverResolvers: Iterable<Any> = samWithReceiverResolvers
    private val resolverCache: CacheWithNullableValues<ClassDescriptor, SimpleType> = storageManager.createCacheWithNullableValues()
}
