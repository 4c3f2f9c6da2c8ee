package ts.similarity;

import ts.similarity.impl.distributional.VectorStore;

/**
 * Interface to be implemented by distributional similarities
 * 
 */
public interface Distributional {

    /**
     * Get the vector store of this distributional model
     * 
     * @return The vector store
     */
    VectorStore getVectorStore();

    /**
     * Set the vector store of this distributional model
     * 
     * @param v Vector store
     */
    void setVectorStore(VectorStore v);
}
