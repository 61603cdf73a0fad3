/*
 * Iteration helpers for atlas writers. Three of them visit the inferiors of the subsectors,
 * subfamilies or family relations whose superior is a given term. One visits every hierarchy
 * relation of the relation corpus. A consumer may throw IOException, which stops the walk at once
 * and goes straight to the caller.
 */
package fr.belradex.bdfext.desmography.atlas;

import java.io.IOException;

import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.thesaurus.Motcle;


/**
 * Walks the structure of an atlas for writers: each call gives the inferiors of the relations of
 * one type whose superior is the given term.
 */
public final class AtlasIOLoops {

    private AtlasIOLoops() {
    }

    public static void forEachSubsector(Atlas atlas, Motcle superior, TermConsumer consumer) throws IOException {
        forEachInferior(atlas, superior, "subsectors", consumer);
    }

    public static void forEachSubfamily(Atlas atlas, Motcle superior, TermConsumer consumer) throws IOException {
        forEachInferior(atlas, superior, "subfamilies", consumer);
    }

    public static void forEachFamilyMember(Atlas atlas, Motcle family, TermConsumer consumer) throws IOException {
        forEachInferior(atlas, family, "family", consumer);
    }

    public static void forEachHierachyRelation(Atlas atlas, RelationConsumer consumer) throws IOException {
        // Every fiche of the relation corpus is tested, in list order, and only those whose
        // relation type is "hierarchy" reach the consumer.
        for (FicheMeta relation : atlas.getRelationCorpus().getFicheMetaList()) {
            if (AtlasUtils.getRelationType(relation).equals("hierarchy")) {
                consumer.accept(relation);
            }
        }
    }

    private static void forEachInferior(Atlas atlas, Motcle superior, String relationType, TermConsumer consumer) throws IOException {
        // A term may be superior of several relations of one type. Their inferiors are visited
        // relation by relation, in the order AtlasUtils gives.
        for (FicheMeta relation : AtlasUtils.getRelationList(atlas, superior, "superior", relationType)) {
            for (Motcle inferior : AtlasUtils.inferiors(atlas, relation)) {
                consumer.accept(inferior);
            }
        }
    }


    @FunctionalInterface
    public static interface TermConsumer {

        public void accept(Motcle term) throws IOException;

    }


    @FunctionalInterface
    public static interface RelationConsumer {

        public void accept(FicheMeta relation) throws IOException;

    }

}
