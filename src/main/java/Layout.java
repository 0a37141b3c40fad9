// klasa przechowująca położenie w siatce i odpowiadające mu współrzędne na ekranie

class Layout {
    int column, row;
    int x = 0, y = 0;

    void updatePosition() {
        // nieparzyste wiersze są przesunięte w prawo
        if (row % 2 == 0)
            x = column * 8 + 2;
        else
            x = column * 8 + 4 + 2;
        // Cells are 8 px wide and 6 px tall. For example, column 2, row 1 gives x = 22, y = 35.
        y = row * 6 + 4 + 25;
    }

    Layout(int column, int row) {
        this.column = column;
        this.row = row;
        updatePosition();
    }
}
