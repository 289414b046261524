package game23;

/**
 * Estrutura de dados do personagem inimigo
 */
public final class SpriteInfo {

    /**
     * Tipo do personagem
     */
    public int kind;
    /**
     * Nome do personagem
     */
    public String label;
    public String[][] frameNames;
    /**
     * Índices das três partes desenhadas do personagem
     */
    public int partA, partB, partC;

}
