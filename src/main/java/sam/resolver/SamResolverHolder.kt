package sam.resolver

import kotlin.reflect.jvm.internal.impl.descriptors.e_2
import kotlin.reflect.jvm.internal.impl.storage.b_2
import kotlin.reflect.jvm.internal.impl.storage.StorageManager
import kotlin.reflect.jvm.internal.impl.types.o0_2

class SamResolverHolder(storageManager: StorageManager, samWithReceiverResolvers: Iterable<Any>) : SamWithReceiverResolver {
    private val samWithReceiverResolvers: Iterable<Any> = samWithReceiverResolvers
    private val resolverCache: b_2<e_2, o0_2> = storageManager.i()
}
