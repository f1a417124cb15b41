package com.melbebex.www.jcprintersdk.data

class DataGeneratorWithCommand {

    companion object {
        /**
         * 设置打印机密度
         *
         * @return byte[]
         */
        fun generateSetPrinterDensityInstruction(value: Int): ByteArray {
            // Kotlin encodes as UTF-8, which is plain ASCII here; value 8 gives "DENSITY 8\r\n".
            val instructionString = "DENSITY $value\r\n"
            return instructionString.toByteArray()
        }

        /**
         * 设置标签类型：1.间隙纸（6 mm） 2.黑标纸 其他.连续纸（间隙0 mm）
         *
         * @return byte[]
         */
        fun generateSetPrinterLabelTypeInstruction(value: Int): ByteArray {
            val instructionString = when (value) {
                // 1 selects a 6 mm gap, 2 black-line paper and anything else continuous paper
                // (a 0 mm gap), as JCAPI's GAP_GAP, GAP_BLACK and GAP_NONE.
                1 -> "GAP 6 mm,0 mm\r\n"
                2 -> "BLINE 0 mm,0 mm\r\n"
                else -> "GAP 0 mm,0 mm\r\n"
            }
            return instructionString.toByteArray()
        }

        /**
         * 热敏 / 模式=0 / 1
         * SET RIBBON ON：0
         * SET RIBBON OFF：1
         *
         * @return byte[]
         */
        fun generateSetPrinterModeInstruction(value: Int): ByteArray {
            val instructionString =
                if (value == 1) "SET RIBBON OFF\r\n" else "SET RIBBON ON\r\n"
            return instructionString.toByteArray()
        }

        /**
         * 重置打印机
         *
         * @return byte[]
         */
        fun generateSetPrinterResetInstruction(): ByteArray {
            val instructionString = "INITIALPRINTER\r\n"
            return instructionString.toByteArray()
        }

        /**
         * 设置打印机速度
         *
         * @return byte[]
         */
        fun generateSetPrinterSpeedInstruction(value: Int): ByteArray {
            // Value 4 gives "SPEED 4\r\n".
            val instructionString = "SPEED $value\r\n"
            return instructionString.toByteArray()
        }

        /**
         * 查询设备状态
         * OUT "OK"
         *
         * @return byte[]
         */
        fun generateGetPrinterStateInstruction(): ByteArray {
            // The printer echoes "OK" back.
            val instructionString = "OUT \"OK\"\r\n"
            return instructionString.toByteArray()
        }

        /**
         * 查询打印机密度
         * OUT| "DENSITY = " ；GETSETTING$("CONFIG","TSPL","DENSITY") CrLf
         * ASCII —— ASCII
         *
         * @return byte[]
         */
        fun generateGetPrinterDensityInstruction(): ByteArray? {
            // The quoted prefix must equal the one checkPrinterDensity searches for, because the
            // reply is parsed by its length.
            val instructionString = "OUT \"DENSITY = \";GETSETTING$(\"CONFIG\",\"TSPL\",\"DENSITY\")\r\n"
            return instructionString.toByteArray()
        }

        /**
         * 查询标签类型
         * OUT| "SENSOR TYPE= " ；GETSETTING$("CONFIG","SENSOR","SENSOR TYPE") CrLf
         * ASCII —— ASCII
         *
         * @return byte[]
         */
        fun generateGetPrinterLabelTypeInstruction(): ByteArray {
            val instructionString =
                "OUT \"SENSOR TYPE = \";GETSETTING$(\"CONFIG\",\"SENSOR\",\"SENSOR TYPE\")\r\n"
            return instructionString.toByteArray()
        }

        /**
         * 查询打印机模式
         * OUT| "RIBBON= " ；GETSETTING$("CONFIG","TSPL","RIBBON") CrLf
         * ASCII —— ASCII
         *
         * @return byte[]
         */
        fun generateGetPrinterModeInstruction(): ByteArray {
            // The doubled space must stay identical to the prefix in checkPrintMode.
            val instructionString = "OUT \"RIBBON  = \";GETSETTING$(\"CONFIG\",\"TSPL\",\"RIBBON\")\r\n"
            return instructionString.toByteArray()
        }

        /**
         * 查询设备打印速度
         * OUT| "SPEED= " ；GETSETTING$("CONFIG","TSPL","SPEED") CrLf
         * ASCII —— ASCII
         *
         * @return byte[]
         */
        fun generateGetPrinterSpeedInstruction(): ByteArray? {
            // "SPEED = " must match checkPrinterSpeed, which cuts 8 characters.
            val instructionString = "OUT \"SPEED = \";GETSETTING$(\"CONFIG\",\"TSPL\",\"SPEED\")\r\n"
            return instructionString.toByteArray()
        }
    }
}
