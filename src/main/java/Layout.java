// klasa przechowująca położenie w siatce i odpowiadające mu współrzędne na ekranie

class Layout {
    int column, row;
    int pixelX = 0, pixelY = 0;

    void computeLayout() {
        // nieparzyste wiersze są przesunięte w prawo
        if (row % 2 == 0)
            pixelX = column * 8 + 2;
        else
            pixelX = column * 8 + 4 + 2;
        // Cells are 8 px wide and 6 px tall. For example, column 2, row 1 gives x = 22, y = 35.
        pixelY = row * 6 + 4 + 25;
    }

    Layout(int column, int row) {
        this.column = column;
        this.row = row;
        computeLayout();
    }
}
