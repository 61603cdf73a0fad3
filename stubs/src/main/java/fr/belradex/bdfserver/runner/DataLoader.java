/*
 * Part of the stand-in host's runner: reads the data folder's fichotheque.xml (format in the
 * README) into the in-memory fichotheque, the roles and the users.
 */
package fr.belradex.bdfserver.runner;

import fr.belradex.bdfserver.api.BdfServer;
import fr.belradex.bdfserver.api.roles.Role;
import fr.belradex.bdfserver.api.ui.FieldUi;
import fr.belradex.bdfserver.api.ui.IncludeUi;
import fr.belradex.bdfserver.api.ui.UiComponents;
import fr.belradex.bdfserver.api.subsettree.GroupNode;
import fr.belradex.bdfserver.api.subsettree.SubsetNode;
import fr.belradex.bdfserver.api.subsettree.SubsetTree;
import fr.belradex.bdfserver.api.users.BdfUser;
import java.nio.file.Path;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import net.fichotheque.Fichotheque;
import net.fichotheque.Subset;
import net.fichotheque.SubsetItem;
import net.fichotheque.SubsetKey;
import net.fichotheque.corpus.Corpus;
import net.fichotheque.corpus.FicheMeta;
import net.fichotheque.corpus.fiche.FicheItem;
import net.fichotheque.croisement.Croisement;
import net.fichotheque.include.IncludeKey;
import net.fichotheque.sphere.Redacteur;
import net.fichotheque.sphere.Sphere;
import net.fichotheque.thesaurus.Motcle;
import net.fichotheque.thesaurus.Thesaurus;
import net.fichotheque.utils.FichothequeUtils;
import net.ixsavex.util.attr.AttributeBuilder;
import net.ixsavex.util.attr.AttributeKey;
import net.ixsavex.util.attr.Attributes;
import net.ixsavex.util.date.FuzzyDate;
import net.ixsavex.util.localisation.Lang;
import org.w3c.dom.Document;
import net.fichotheque.addenda.Addenda;
import net.ixsavex.util.attr.Attribute;
import net.ixsavex.util.attr.Attributes;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DataLoader {

    private final Map<String, BdfUser> userMap = new LinkedHashMap<String, BdfUser>();
    private Fichotheque fichotheque;
    private BdfServer bdfServer;
    private Element root;

    public BdfServer load(Path file) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        Document document = factory.newDocumentBuilder().parse(file.toFile());
        root = document.getDocumentElement();
        fichotheque = new Fichotheque(root.getAttribute("name"));
        bdfServer = new BdfServer(fichotheque);
        bdfServer.setDefaultWorkingLang(langAttribute(root));
        for (Element element : children(root, null)) {
            switch (element.getTagName()) {
                case "corpus" -> readCorpus(element);
                case "thesaurus" -> readThesaurus(element);
                case "sphere" -> readSphere(element);
                case "role" -> bdfServer.getPermissionManager().addRole(readRole(element));
                case "addenda" -> readAddenda(element, file.getParent());
            }
        }
        for (Element element : children(root, "subsettree")) {
            short category = SubsetKey.parse(element.getAttribute("category") + "_x").getCategory();
            readTreeNodes(element, category, bdfServer.getTreeManager().getSubsetTree(category).getNodeList());
        }
        for (Element element : children(root, "corpus")) {
            if (element.hasAttribute("master")) {
                Corpus corpus = (Corpus) fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, element.getAttribute("name")));
                corpus.setMasterSubset(fichotheque.getSubset(SubsetKey.build(element.getAttribute("master"))));
            }
        }
        for (Element element : children(root, "croisement")) {
            fichotheque.getCroisementList().add(new Croisement(getItem(element.getAttribute("item1")), getItem(element.getAttribute("item2")), element.getAttribute("mode"), intAttribute(element, "weight", 1)));
        }
        for (Element sphereElement : children(root, "sphere")) {
            Sphere sphere = (Sphere) fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_SPHERE, sphereElement.getAttribute("name")));
            for (Element element : children(sphereElement, "redacteur")) {
                Redacteur redacteur = sphere.createRedacteur(intAttribute(element, "id", 0), element.getAttribute("login"));
                if (element.hasAttribute("name")) {
                    redacteur.setCompleteName(element.getAttribute("name"));
                }
                List<String> roles = new ArrayList<String>(Arrays.asList(element.getAttribute("roles").trim().split("\\s+")));
                roles.remove("");
                String lang = element.hasAttribute("lang") ? element.getAttribute("lang") : langAttribute(root).toString();
                redacteur.setEmail(element.getAttribute("email"));
                BdfUser bdfUser = new BdfUser(redacteur, Lang.build(lang), roles, element.getAttribute("admin").equals("true"));
                userMap.put(redacteur.getLogin(), bdfUser);
                bdfServer.addBdfUser(bdfUser);
            }
        }
        for (Element corpusElement : children(root, "corpus")) {
            Corpus corpus = (Corpus) fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_CORPUS, corpusElement.getAttribute("name")));
            for (Element ficheElement : children(corpusElement, "fiche")) {
                for (String token : ficheElement.getAttribute("redacteurs").trim().split("\\s+")) {
                    if (!token.isEmpty()) {
                        corpus.getFicheMetaById(intAttribute(ficheElement, "id", 0)).getRedacteurList().add(getRedacteur(token));
                    }
                }
            }
        }
        return bdfServer;
    }

    public Map<String, BdfUser> getUserMap() {
        return userMap;
    }

    private void readCorpus(Element corpusElement) throws ParseException {
        Corpus corpus = new Corpus(fichotheque, corpusElement.getAttribute("name"));
        fichotheque.addSubset(corpus);
        readAttributes(corpusElement, corpus.getCorpusMetadata().getAttributes());
        for (Element element : children(corpusElement, "title")) {
            corpus.getTitleMap().put(langAttribute(element), element.getTextContent().trim());
        }
        UiComponents uiComponents = bdfServer.getUiManager().getMainUiComponents(corpus);
        for (Element element : children(corpusElement, "ui")) {
            String key = element.getAttribute("key");
            if (FichothequeUtils.parseKey(key) instanceof IncludeKey) {
                uiComponents.add(new IncludeUi(key, element.getAttribute("label"), new Attributes()));
            } else {
                uiComponents.add(new FieldUi(key, element.getAttribute("label"), element.hasAttribute("type") ? element.getAttribute("type") : "item"));
            }
        }
        for (Element element : children(corpusElement, "fieldtype")) {
            corpus.getFieldTypeMap().put(element.getAttribute("key"), element.getAttribute("type"));
        }
        for (Element ficheElement : children(corpusElement, "fiche")) {
            FicheMeta ficheMeta = corpus.createFiche(intAttribute(ficheElement, "id", 0));
            ficheMeta.setLang(langAttribute(ficheElement));
            if (ficheElement.hasAttribute("date")) {
                ficheMeta.setCreationDate(FuzzyDate.parse(ficheElement.getAttribute("date")));
            }
            readAttributes(ficheElement, ficheMeta.getAttributes());
            for (Element element : children(ficheElement, "field")) {
                String key = element.getAttribute("key");
                String type = element.hasAttribute("type") ? element.getAttribute("type") : corpus.getFieldTypeMap().getOrDefault(key, "");
                ficheMeta.addFieldValue(key, FicheItem.parse(type, element.getTextContent().trim()));
            }
        }
    }

    /**
     * "group" elements (named, holding nodes) and "subset" elements (a subset of the tree's
     * category, by name).
     */
    private static void readTreeNodes(Element parentElement, short category, List<SubsetTree.Node> nodeList) {
        for (Element element : children(parentElement, null)) {
            if (element.getTagName().equals("group")) {
                GroupNode groupNode = new GroupNode(element.getAttribute("name"));
                readTreeNodes(element, category, groupNode.getSubnodeList());
                nodeList.add(groupNode);
            } else if (element.getTagName().equals("subset")) {
                nodeList.add(new SubsetNode(SubsetKey.build(category, element.getAttribute("name"))));
            }
        }
    }

    private void readSphere(Element sphereElement) {
        Sphere sphere = new Sphere(fichotheque, sphereElement.getAttribute("name"));
        fichotheque.addSubset(sphere);
        for (Element element : children(sphereElement, "title")) {
            sphere.getTitleMap().put(langAttribute(element), element.getTextContent().trim());
        }
    }

    /**
     * A redacteur written "login[sphere]".
     */
    private Redacteur getRedacteur(String reference) {
        int idx = reference.indexOf('[');
        Sphere sphere = (Sphere) fichotheque.getSubset(SubsetKey.build(SubsetKey.CATEGORY_SPHERE, reference.substring(idx + 1, reference.length() - 1)));
        for (Redacteur redacteur : sphere.getRedacteurList()) {
            if (redacteur.getLogin().equals(reference.substring(0, idx))) {
                return redacteur;
            }
        }
        throw new IllegalArgumentException("Unknown redacteur: " + reference);
    }

    private void readThesaurus(Element thesaurusElement) {
        Thesaurus thesaurus = new Thesaurus(fichotheque, thesaurusElement.getAttribute("name"), thesaurusElement.getAttribute("idalpha").equals("true"));
        fichotheque.addSubset(thesaurus);
        for (Element element : children(thesaurusElement, "title")) {
            thesaurus.getThesaurusMetadata().getTitleMap().put(langAttribute(element), element.getTextContent().trim());
        }
        for (String lang : thesaurusElement.getAttribute("langs").trim().split("\\s+")) {
            if (!lang.isEmpty()) {
                thesaurus.getThesaurusMetadata().getAuthorizedLangList().add(Lang.build(lang));
            }
        }
        readAttributes(thesaurusElement, thesaurus.getThesaurusMetadata().getAttributes());
        readMotcles(thesaurus, thesaurusElement, null);
    }

    private void readMotcles(Thesaurus thesaurus, Element parentElement, Motcle parent) {
        for (Element element : children(parentElement, "motcle")) {
            String idalpha = element.hasAttribute("idalpha") ? element.getAttribute("idalpha") : null;
            Motcle motcle = thesaurus.createMotcle(intAttribute(element, "id", 0), idalpha, parent);
            for (Element labelElement : children(element, "label")) {
                motcle.getLabelMap().put(langAttribute(labelElement), labelElement.getTextContent().trim());
            }
            readAttributes(element, motcle.getAttributes());
            readMotcles(thesaurus, element, motcle);
        }
    }

    /**
     * The attribute children of an element: key "ns:localkey", one value child per value.
     */
    private static void readAttributes(Element parentElement, Attributes attributes) {
        for (Element element : children(parentElement, "attribute")) {
            AttributeBuilder builder;
            try {
                builder = new AttributeBuilder(AttributeKey.parse(element.getAttribute("key")));
            } catch (ParseException pe) {
                throw new IllegalArgumentException("Wrong attribute key: " + element.getAttribute("key"));
            }
            for (Element valueElement : children(element, "value")) {
                builder.addValue(valueElement.getTextContent());
            }
            Attribute attribute = builder.toAttribute();
            if (attribute != null) {
                attributes.putAttribute(attribute);
            }
        }
    }

    /**
     * An addenda: its documents (id, basename), each with versions (extension, file below the
     * data folder).
     */
    private void readAddenda(Element addendaElement, Path dataFolder) {
        Addenda addenda = new Addenda(addendaElement.getAttribute("name"));
        fichotheque.getAddendaMap().put(addenda.getName(), addenda);
        for (Element documentElement : children(addendaElement, "document")) {
            net.fichotheque.addenda.Document document = addenda.createDocument(intAttribute(documentElement, "id", 0), documentElement.getAttribute("basename"));
            for (Element element : children(documentElement, "version")) {
                document.addVersion(element.getAttribute("extension"), dataFolder.resolve(element.getAttribute("file")));
            }
        }
    }

    private Role readRole(Element roleElement) throws ParseException {
        Role role = new Role(roleElement.getAttribute("name"));
        readAttributes(roleElement, role.getAttributes());
        for (Element element : children(roleElement, "noaccess")) {
            role.getNoAccessSet().add(SubsetKey.build(element.getAttribute("subset")));
        }
        return role;
    }

    /**
     * An item written "corpus_name/id", "thesaurus_name/id" or "sphere_name/id".
     */
    private SubsetItem getItem(String reference) {
        int idx = reference.indexOf('/');
        Subset subset = fichotheque.getSubset(SubsetKey.build(reference.substring(0, idx)));
        int id = Integer.parseInt(reference.substring(idx + 1));
        SubsetItem item = null;
        if (subset instanceof Corpus corpus) {
            item = corpus.getFicheMetaById(id);
        } else if (subset instanceof Thesaurus thesaurus) {
            item = thesaurus.getMotcleById(id);
        }
        if (item == null) {
            throw new IllegalArgumentException("Unknown item: " + reference);
        }
        return item;
    }

    private Lang langAttribute(Element element) {
        if (element.hasAttribute("lang")) {
            return Lang.build(element.getAttribute("lang"));
        }
        return root.hasAttribute("lang") ? Lang.build(root.getAttribute("lang")) : Lang.build("fr");
    }

    private static int intAttribute(Element element, String name, int defaultValue) {
        return element.hasAttribute(name) ? Integer.parseInt(element.getAttribute(name)) : defaultValue;
    }

    private static List<Element> children(Element parent, String tagName) {
        List<Element> list = new ArrayList<Element>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if ((node instanceof Element element) && ((tagName == null) || element.getTagName().equals(tagName))) {
                list.add(element);
            }
        }
        return list;
    }

}
